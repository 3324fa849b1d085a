/*
 * Tests the PathFilter family through its three ways in: accept with a File or a directory and
 * name, matches with a Path, and visit with a Path and attributes. visit answers CONTINUE on a
 * match and TERMINATE otherwise. The filters covered are name, hidden, accept-all and its
 * negation, and the and, or and not combinators of FileFilters. Each test makes its files under a
 * fresh TemporaryFolder. The last test uses a combined filter as the per-file decision inside
 * Files.walkFileTree.
 */
package file.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fileutil.Sensitivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFiltersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nameFilterMatchesExactNamesWildcardsAndCase() throws IOException {
        File txt = tmp.newFile("Notes.txt");
        PathFilter exact = new NameFilter("Notes.txt");
        assertTrue(exact.accept(txt));
        // An exact name is case-sensitive by default, so notes.txt does not match Notes.txt.
        assertFalse(exact.accept(tmp.getRoot(), "notes.txt"));
        assertTrue(new NameFilter("*.txt").matches(txt.toPath()));
        assertTrue(new NameFilter("N?tes.*").accept(txt));
        // ? stands for exactly one character: N?tes matches Notes, but N?.txt would need a
        // two-letter stem.
        assertFalse(new NameFilter("N?.txt").accept(txt));
        // Several patterns match if any one does, but *.TXT still misses .txt while matching is
        // case-sensitive.
        assertFalse(new NameFilter("*.log", "*.TXT").accept(txt));
        assertTrue(new NameFilter(Arrays.asList("*.log", "*.TXT"), Sensitivity.INSENSITIVE).accept(txt));
        // The builder with a list and INSENSITIVE matches, and visit answers CONTINUE.
        assertEquals(FileVisitResult.CONTINUE, NameFilter.builder().withWildcardList(Arrays.asList("notes.TXT"))
                .withSensitivity(Sensitivity.INSENSITIVE).get().visit(txt.toPath(), null));
        // A null sensitivity falls back to SENSITIVE; a root path has no name and matches nothing.
        NameFilter built = NameFilter.builder().withWildcards("notes.TXT").withSensitivity(null).get();
        assertEquals(FileVisitResult.TERMINATE, built.visit(txt.toPath(), null));
        assertFalse(built.matches(txt.toPath().getRoot()));
        // toString ends with the pattern list in parentheses.
        assertTrue(built.toString().endsWith("(notes.TXT)"));
    }

    @Test
    public void hiddenFiltersSplitDotFiles() throws IOException {
        File hidden = tmp.newFile(".secret");
        File shown = tmp.newFile("shown");
        // The dot-prefixed file counts as hidden for both accept and matches.
        assertTrue(HiddenFileFilter.HIDDEN.accept(hidden));
        assertTrue(HiddenFileFilter.HIDDEN.matches(hidden.toPath()));
        assertFalse(HiddenFileFilter.HIDDEN.matches(shown.toPath()));
        // Used as a FilenameFilter for File.list, NOT_HIDDEN leaves only shown out of the two
        // files.
        assertArrayEquals(new String[] {"shown"}, tmp.getRoot().list(HiddenFileFilter.NOT_HIDDEN));
        // A hidden file is a non-match for NOT_HIDDEN, so visit answers TERMINATE.
        assertEquals(FileVisitResult.TERMINATE, HiddenFileFilter.NOT_HIDDEN.visit(hidden.toPath(), null));
    }

    @Test
    public void acceptAllAndItsOpposite() throws IOException {
        File file = tmp.newFile("any");
        assertTrue(AcceptAllFilter.ACCEPT_ALL.accept(file));
        assertTrue(AcceptAllFilter.ACCEPT_ALL.matches(file.toPath()));
        // Negating accept-all rejects the file through all three ways in.
        PathFilter none = AcceptAllFilter.ACCEPT_ALL.negate();
        assertFalse(none.accept(file));
        assertFalse(none.accept(tmp.getRoot(), "any"));
        assertFalse(none.matches(file.toPath()));
        // Or-ing two rejecting filters still rejects. DEFAULT negated also rejects this file.
        assertFalse(none.or(AcceptAllFilter.DEFAULT.negate()).matches(file.toPath()));
    }

    @Test
    public void fileFiltersCombineAndVisit() throws IOException {
        File txt = tmp.newFile("a.txt");
        Path path = txt.toPath();
        PathFilter isTxt = new NameFilter("*.txt");
        PathFilter isA = new NameFilter("a.*");
        PathFilter isLog = new NameFilter("*.log");
        assertTrue(FileFilters.matches(FileFilters.and(isTxt, isA), path));
        assertFalse(FileFilters.and(isTxt, isLog).accept(txt));
        assertTrue(FileFilters.or(isLog, isA).accept(txt));
        // Or-ing the same non-matching filter twice gives no match, and visit answers TERMINATE.
        assertEquals(FileVisitResult.TERMINATE, FileFilters.or(isLog, isLog).visit(path, null));
        assertTrue(FileFilters.not(isLog).matches(path));
        // Double negation gives back the original answer, here false.
        assertFalse(FileFilters.not(FileFilters.not(isLog)).accept(txt));
        assertEquals(FileVisitResult.CONTINUE, FileFilters.visitIfAccepted(isTxt, path, null));
        assertEquals(FileVisitResult.TERMINATE, FileFilters.visitIfAccepted(isLog, path, null));
        // A null path gives TERMINATE even for ACCEPT_ALL rather than throwing.
        assertEquals(FileVisitResult.TERMINATE, FileFilters.visitIfAccepted(AcceptAllFilter.ACCEPT_ALL, null, null));
    }

    @Test
    public void filterPicksFilesInFileTreeWalk() throws IOException {
        tmp.newFolder("sub");
        tmp.newFile("sub/b.txt");
        tmp.newFile("sub/.c.txt");
        tmp.newFile("d.log");
        // .c.txt passes the name pattern but is hidden, and d.log fails the pattern. Directories
        // never reach visitFile, so only b.txt is left.
        PathFilter filter = new NameFilter("*.txt").and(HiddenFileFilter.NOT_HIDDEN);
        List<String> found = new ArrayList<>();
        Files.walkFileTree(tmp.getRoot().toPath(), new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                if (filter.visit(file, attrs) == FileVisitResult.CONTINUE) {
                    found.add(file.getFileName().toString());
                }
                // The walk goes on whatever the filter answers. Returning its TERMINATE would stop
                // the walk at the first non-matching file.
                return FileVisitResult.CONTINUE;
            }
        });
        assertEquals(Arrays.asList("b.txt"), found);
    }
}
