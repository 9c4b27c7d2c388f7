/*
 * Holds the zipcode validator layout's four views, each looked up once by id in the constructor.
 * Because the properties are non-null, a missing id fails construction. The binding has no
 * variables or observed fields, so the overrides report nothing pending and execute nothing.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import `in`.nutrabox.R

/**
 * Written by hand for layout/template_zipcode_validator.xml, as AGP would generate it.
 */
class TemplateZipcodeValidatorBinding(component: DataBindingComponent?, root: View) :
    ViewDataBinding(component, root, 0) {

    @JvmField val editTextHolder: LinearLayout = root.findViewById(R.id.edit_text_holder)
    @JvmField val pcPincodeField: EditText = root.findViewById(R.id.pc_pincode_field)
    @JvmField val pcCheckButton: Button = root.findViewById(R.id.pc_check_button)
    @JvmField val pcDeliveryStatus: TextView = root.findViewById(R.id.pc_delivery_status)

    init {
        // Tags the root view so this binding can be found again from it.
        setRootTag(root)
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
