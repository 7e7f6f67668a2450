package androidx.databinding;

/**
 * The binding component type that data binding's generated code passes around; this app has no
 * binding adapters that need instances, so it declares no members.
 */
public interface DataBindingComponent {
}
