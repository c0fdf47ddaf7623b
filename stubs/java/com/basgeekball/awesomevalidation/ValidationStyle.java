// Stand-in for the AwesomeValidation form library: how failed fields are shown (BASIC: the field's own error).
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /**
     * Only BASIC exists in this stub, while the real library also offers COLORATION, UNDERLABEL
     * and TEXT_INPUT_LAYOUT.
     */
    BASIC
}
