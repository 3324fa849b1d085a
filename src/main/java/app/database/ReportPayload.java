package app.database;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * When buildBody returns null or an empty array, ReportManager sends nothing and fails that batch.
 */
public interface ReportPayload {
    Map<String, String> buildHeaders(List<EventRecord> events);

    Map<String, String> buildParams(List<EventRecord> events);

    JSONArray buildBody(List<EventRecord> events);

    ReportPayload copy();
}
