/*
 * Sends one request per call over a new TCP connection with a simple binary framing. An 8-byte
 * big-endian header carries the version, the type, a short request id and the body length, and an
 * optional body follows, gzipped if asked. The reply uses the same header shape. It is checked for
 * version and size, its body is read and gunzipped when flagged or when it starts with the gzip
 * magic, and it becomes a 204 or 200 TransportResponse. On every path, returns included, the
 * socket and its streams are closed, and any failure is rethrown after cleanup.
 */
package app.network2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import analytics.config.SdkLogger;

public class SocketTransport {
    public static final String EMPTY_DATA_MESSAGE = "The server returns empty data";
    public static final String ILLEGAL_JSON_MESSAGE = "The JSON data is illegal";
    public static final String SHORT_RESPONSE_MESSAGE = "The response data less than 1";
    public static final String FAIL_MESSAGE = "The server returns fail";
    public static final String UNKNOWN_ERROR_MESSAGE = "Unknown exception";

    public static final byte PROTOCOL_VERSION = 2;
    public static final byte TYPE_EMPTY_REQUEST = 1;
    public static final byte TYPE_PLAIN = 2;
    public static final byte TYPE_COMPRESSED = 3;
    public static final byte TYPE_FLAG_4 = 4;
    public static final int STATUS_NO_CONTENT = 204;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_GATEWAY_TIMEOUT = 504;
    public static final int STATUS_OK = 200;

    /**
     * Shared by all instances and starts at 1. It is cast to short when sent, so after 32767 the
     * id wraps to negative values.
     */
    public static final AtomicInteger requestIdCounter = new AtomicInteger(1);

    public final String host;
    public final int port;
    /**
     * Used as the socket read timeout in milliseconds, so it limits each blocking read of the
     * reply, not the connect.
     */
    public final int timeout;

    public SocketTransport(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * Returns null for null or empty input, which is why send only compresses requests that are
     * non-empty.
     */
    public static byte[] compress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream gzipOut = new GZIPOutputStream(out);
        gzipOut.write(data);
        gzipOut.close();
        return out.toByteArray();
    }

    /**
     * Inflates in 1024-byte chunks until read returns -1 at the end of the stream. A malformed
     * gzip stream throws IOException.
     */
    public final byte[] decompress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gzipIn = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        while (true) {
            int read = gzipIn.read(buffer, 0, 1024);
            if (read <= 0) {
                break;
            }
            out.write(buffer, 0, read);
        }
        gzipIn.close();
        in.close();
        out.flush();
        out.close();
        return out.toByteArray();
    }

    public TransportResponse send(byte[] request, boolean compress) throws IOException {
        Socket socket = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        DataInputStream dataIn = null;
        try {
            // A fresh connection is opened on each call and closed before send returns. No
            // connection is reused.
            socket = new Socket(this.host, this.port);
            socket.setSoTimeout(this.timeout);
            outputStream = socket.getOutputStream();
            // 8-byte header: version, type, request id (short), body length (int)
            ByteBuffer header = ByteBuffer.wrap(new byte[8]);
            header.order(ByteOrder.BIG_ENDIAN);
            header.put(PROTOCOL_VERSION);
            // A null or empty request is sent as type 1 with length 0 and no body, whatever the
            // compress flag says.
            if (request == null || request.length == 0) {
                header.put(TYPE_EMPTY_REQUEST);
            } else {
                header.put(compress ? TYPE_COMPRESSED : TYPE_PLAIN);
            }
            header.putShort((short) requestIdCounter.getAndIncrement());
            if (request == null || request.length == 0) {
                header.putInt(0);
                outputStream.write(header.array());
            } else {
                byte[] data = compress ? compress(request) : request;
                // A request that is non-empty always compresses to a non-null result, so the zero
                // branch is only a guard.
                header.putInt(data == null ? 0 : data.length);
                outputStream.write(header.array());
                outputStream.write(data);
            }
            outputStream.flush();
            inputStream = socket.getInputStream();
            dataIn = new DataInputStream(inputStream);
            byte[] headArray = new byte[8];
            // Blocks until all 8 header bytes arrive. If the peer closes early this throws
            // EOFException, and if the timeout passes it throws SocketTimeoutException.
            dataIn.readFully(headArray, 0, 8);
            ByteBuffer headBuffer = ByteBuffer.wrap(headArray);
            headBuffer.order(ByteOrder.BIG_ENDIAN);
            // Bytes 4 to 7 hold the body length. Bytes 2 and 3, the echoed request id, are not
            // read or compared.
            int length = headBuffer.getInt(4);
            boolean compressed = headBuffer.get(1) == TYPE_COMPRESSED;
            boolean noContent = headBuffer.get(1) == TYPE_PLAIN;
            // The length is checked before any allocation. Negative values and anything over 10
            // MiB (10485760) are rejected, so a bad header cannot make it allocate a huge array.
            if (length < 0 || length > 10485760) {
                throw new IOException("Invalid response length: " + length);
            } else if (headBuffer.get(0) == PROTOCOL_VERSION) {
                // Above 5 MiB the free heap must be at least twice the length. For example,
                // 6,000,000 bytes needs 12,000,000 free. With the 10 MiB cap, length * 2 cannot
                // overflow an int.
                if (length > 5242880 && length * 2 > Runtime.getRuntime().freeMemory()) {
                    throw new IOException("Insufficient memory for response: " + length);
                }
                byte[] body = new byte[length];
                dataIn.readFully(body);
                // 0x1f8b is the gzip magic number
                if (!compressed && length > 2 && ((short) ((body[1] & 255) | (body[0] << Byte.SIZE))) == 8075) {
                    compressed = true;
                }
                // Only a type-2 reply of length 0 counts as no content. A zero-length reply of any
                // other type falls through to the next branch and fails.
                if (noContent && length == 0) {
                    // Built with status 204, no headers, and 0 and null in place of a body.
                    TransportResponse response = new TransportResponse(STATUS_NO_CONTENT, Collections.emptyList(), 0, null);
                    try {
                        // Each resource is closed in its own try, so a failure closing one is
                        // logged and the others still get closed.
                        socket.close();
                    } catch (IOException e) {
                        SdkLogger.error("Volley", "close socket error");
                    }
                    try {
                        outputStream.close();
                    } catch (IOException e2) {
                        SdkLogger.error("Volley", "close outputStream error");
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e3) {
                            SdkLogger.error("Volley", "close inputStream error");
                        }
                    }
                    try {
                        dataIn.close();
                    } catch (IOException e4) {
                        SdkLogger.error("Volley", "close dataInputStream error");
                    }
                    return response;
                } else if (length < 1) {
                    throw new IOException("Could not retrieve response from Socket.");
                } else {
                    byte[] responseBody;
                    if (compressed) {
                        responseBody = decompress(body);
                    } else {
                        responseBody = body;
                    }
                    // A gzip body that inflates to nothing is treated as a failed reply, just like
                    // an empty one.
                    if (responseBody == null || responseBody.length == 0) {
                        throw new IOException("Could not retrieve response from Socket.");
                    }
                    // No headers are carried by this protocol, so the response gets an empty
                    // header list.
                    TransportResponse response2 = new TransportResponse(STATUS_OK, Collections.emptyList(), responseBody);
                    try {
                        socket.close();
                    } catch (IOException e5) {
                        SdkLogger.error("Volley", "close socket error");
                    }
                    try {
                        outputStream.close();
                    } catch (IOException e6) {
                        SdkLogger.error("Volley", "close outputStream error");
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e7) {
                            SdkLogger.error("Volley", "close inputStream error");
                        }
                    }
                    try {
                        dataIn.close();
                    } catch (IOException e8) {
                        SdkLogger.error("Volley", "close dataInputStream error");
                    }
                    return response2;
                }
            } else {
                // The length is checked before the version, so an oversized reply reports a length
                // error even when the version is wrong.
                throw new IOException("Invalid protocol version: " + headBuffer.get(0));
            }
        } catch (Throwable e) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e9) {
                    SdkLogger.error("Volley", "close socket error");
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e10) {
                    SdkLogger.error("Volley", "close outputStream error");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e11) {
                    SdkLogger.error("Volley", "close inputStream error");
                }
            }
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e12) {
                    SdkLogger.error("Volley", "close dataInputStream error");
                }
            }
            // Rethrows the original exception unchanged. Java lets this compile because the try
            // body can only throw IOException or unchecked throwables.
            throw e;
        }
    }
}
