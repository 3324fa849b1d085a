/*
 * Lists the possible outcomes of a task, each with a lowercase text label that is used to convert
 * to and from strings.
 */
package game.analytics;

/**
 * 任务的完成状态：未完成、成功、失败、跳过
 */
public enum TaskResult {
    UNCOMPLETED("uncompleted"),
    SUCCESS("success"),
    FAIL("fail"),
    SKIP("skip"),
    ;

    public final String label;

    TaskResult(String label) {
        this.label = label;
    }

    public static TaskResult[] listAll() {
        return new TaskResult[] {
                UNCOMPLETED, SUCCESS, FAIL, SKIP };
    }

    /**
     * Matching ignores case, so "SUCCESS" returns SUCCESS. Text that matches no label, including
     * null, throws an exception instead of returning null.
     */
    public static TaskResult fromLabel(String label) {
        for (TaskResult result : TaskResult.values()) {
            if (result.label.equalsIgnoreCase(label)) {
                return result;
            }
        }
        throw new IllegalArgumentException("Unknown result: " + label);
    }
}
