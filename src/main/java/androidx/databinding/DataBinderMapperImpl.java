/*
 * Maps layout ids to binding classes for data binding lookups. Only template_zipcode_validator
 * gets a binding; every other layout id, merge-rooted view arrays, tags and BR ids get null or 0.
 */
package androidx.databinding;

import android.view.View;

/**
 * What AGP's data-binding compiler would generate: DataBindingUtil creates this, and it maps each
 * layout id to its hand-written binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == in.nutrabox.R.layout.template_zipcode_validator) {
            return new databinding.TemplateZipcodeValidatorBinding(component, view);
        }
        // A null result makes DataBindingUtil return null for any layout this mapper does not
        // list.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null; // only for layouts whose root is <merge>
    }

    @Override
    public int getLayoutId(String tag) {
        return 0; // only used by DataBindingUtil.bind(view) on tagged roots
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
