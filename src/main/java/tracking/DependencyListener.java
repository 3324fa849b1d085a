/*
 * Callback interface that receives a changed Dependency of any value type.
 */
package tracking;

public interface DependencyListener {
    void onChanged(Dependency<?> dependency);
}
