/*
 * Exercises file helpers against a JUnit TemporaryFolder. The helpers are instant checks that
 * compare a file's modification time with a given instant, a lister built from a name filter and a
 * folder filter that also composes as a function, and a line stream over a reader. Each test
 * builds its own files under the temporary root, which the rule deletes afterwards, so tests share
 * no state.
 */
package fileutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collectors;

import file.filter.NameFilter;
import functional.ComposableFunction;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void instantChecksAnswerForNewerAndOlderFiles() throws IOException {
        Instant now = Instant.now();
        File older = tmp.newFile("older");
        // Times are set one hour either side of now so neither file sits at the comparison
        // instant. FileInstantSupplier is expected true only for the newer file, FileInstantReader
        // true only for the older, and as() keeps the same answer.
        older.setLastModified(now.minusSeconds(3600).toEpochMilli());
        File newer = tmp.newFile("newer");
        newer.setLastModified(now.plusSeconds(3600).toEpochMilli());
        assertEquals(true, new FileInstantSupplier(newer, now).get());
        assertEquals(false, new FileInstantSupplier(older, now).as().get());
        assertEquals(true, new FileInstantReader(older, now).get());
        assertEquals(false, new FileInstantReader(newer, now).as().get());
    }

    @Test
    public void filePairFunctionListsAcceptedFilesAndComposes() throws IOException {
        tmp.newFile("a.txt");
        tmp.newFile("b.log");
        tmp.newFolder("keep");
        tmp.newFile("keep/c.txt");
        tmp.newFolder("skip");
        tmp.newFile("skip/d.txt");
        FilePairFunction pair = new FilePairFunction(new NameFilter("*.txt"), new NameFilter("keep"));
        // Only a.txt at the root and c.txt inside keep are expected: b.log fails the name filter,
        // and skip is never descended into because the folder filter accepts only keep.
        Collection<File> files = (Collection<File>) pair.apply(tmp.getRoot());
        assertEquals(Arrays.asList("a.txt", "c.txt"),
                files.stream().map(File::getName).sorted().collect(Collectors.toList()));
        // compose first turns the input name into a folder under the root, so "keep" lists only
        // c.txt and counts 1. Applied to the root itself, asFunction counts 2.
        ComposableFunction count = pair.compose(name -> new File(tmp.getRoot(), (String) name))
                .andThen((Function) found -> ((Collection<?>) found).size());
        assertEquals(1, count.apply("keep"));
        assertEquals(2, pair.asFunction().andThen(found -> ((Collection<?>) found).size()).apply(tmp.getRoot()));
        assertFalse(((Collection<?>) pair.fromSupplier(() -> tmp.getRoot()).as().get()).isEmpty());
    }

    @Test
    public void lineStreamsReadEachLine() {
        // Mixed \n and \r\n endings and a last line with no terminator must all come back as three
        // plain lines.
        BufferedReader reader = new BufferedReader(new StringReader("one\ntwo\r\nthree"));
        assertEquals(Arrays.asList("one", "two", "three"), LineStreams.lines(reader).collect(Collectors.toList()));
    }
}
