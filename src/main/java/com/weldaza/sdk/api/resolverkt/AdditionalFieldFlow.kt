/*
 * Builds JSON text that describes form fields (email, first name, last name, phone) and joins them
 * into comma-separated lists of one, two or four objects. The public getters place the output of
 * private per-field builders into raw-string templates and separate them with commas. The result
 * has no enclosing brackets, so a caller must wrap it to get a JSON array. No call order is
 * needed, since each getter builds fresh text.
 */
package com.weldaza.sdk.api.resolverkt

class AdditionalFieldFlow(val language : String) {

    /**
     * Returns the email object on its own, with no comma, so the text is a single JSON object.
     */
    fun getAdditionFieldsSmallCount(): String {
        return """
                ${getEmailField()}
               """.trimIndent()
    }

    /**
     * Two objects, email then first name, separated by the comma written into the template.
     */
    fun getAdditionFieldsMiddleCount(): String {
        return """
                    ${getEmailField()},
                    ${getFirstNameField()}
               """.trimIndent()
    }

    /**
     * All four fields in a fixed order: email, first name, last name, phone. Removing a comma from
     * the template would leave the objects unseparated.
     */
    fun getAdditionFieldsManyCount(): String {
        return """
                    ${getEmailField()},
                    ${getFirstNameField()},
                    ${getLastNameField()},
                    ${getPhoneField()}
                """.trimIndent()
    }

    /**
     * The phone field uses input type "tel" and validator "MobilePhone". Like every field here,
     * its required, hidden, tokenize and verify flags are false.
     */
    private fun getPhoneField(): String {
        return """
                    {
                        "name": "phone",
                        "required": false,
                        "hidden": false,
                        "tokenize": false,
                        "verify": false,
                        "type": "tel",
                        "placeholder": "Telephone Number",
                        "label": "Telephone Number",
                        "hint": "Telephone Number",
                        "validator": "MobilePhone"
                    }
            """.trimIndent()
    }


    /**
     * The first-name and last-name objects carry no "validator" key, unlike the email and phone
     * objects.
     */
    private fun getFirstNameField(): String {
        return """
                    {
                        "name": "first_name",
                        "required": false,
                        "hidden": false,
                        "tokenize": false,
                        "verify": false,
                        "type": "text",
                        "placeholder": "First name",
                        "label": "Имя",
                        "hint": "First name"
                    }
            """.trimIndent()
    }

    private fun getLastNameField(): String {
        return """
                    {
                        "name": "last_name",
                        "required": false,
                        "hidden": false,
                        "tokenize": false,
                        "verify": false,
                        "type": "text",
                        "placeholder": "Last name",
                        "label": "Last name",
                        "hint": "Last name"
                    }
            """.trimIndent()
    }


    /**
     * The email field uses input type "text", not "email", and relies on its "Email" validator.
     */
    private fun getEmailField(): String {
        return """
                    {
                        "name": "email",
                        "required": false,
                        "hidden": false,
                        "tokenize": false,
                        "verify": false,
                        "type": "text",
                        "placeholder": "Введите email-адрес",
                        "label": "email",
                        "hint": "Ваш электронный адрес",
                        "validator": "Email"
                    }
            """.trimIndent()
    }

    companion object {

        /**
         * Factory that forwards straight to the constructor.
         */
        fun newInstance(language: String) = AdditionalFieldFlow(language)

    }

}
