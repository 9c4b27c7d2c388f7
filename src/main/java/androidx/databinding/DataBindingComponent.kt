package androidx.databinding

/**
 * What AGP's data-binding compiler generates (empty: the app has no instance @BindingAdapter
 * methods).
 */
interface DataBindingComponent
