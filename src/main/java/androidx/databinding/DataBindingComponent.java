package androidx.databinding;

/**
 * The data-binding compiler generates this interface with one getter per binding-adapter class;
 * the app declares no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
