package vf;

/**
 * Stand-in for the multi-process key-value store of the same name from an outside library that no
 * registry serves: the file-backed FastKvStore stand-in with the commit and apply of its
 * editor-like API. Every change is already written, so both only write the file again. Other
 * processes are not told of changes.
 */
public class MultiProcessPrefs extends FastKvStore {

    protected MultiProcessPrefs(String dirPath, String name) {
        super(dirPath, name);
    }

    public static class Builder {
        public final String dirPath;
        public final String name;

        public Builder(String dirPath, String name) {
            this.dirPath = dirPath;
            this.name = name;
        }

        public MultiProcessPrefs build() {
            return new MultiProcessPrefs(dirPath, name);
        }
    }

    public boolean commit() {
        flush();
        return true;
    }

    public void apply() {
        flush();
    }
}
