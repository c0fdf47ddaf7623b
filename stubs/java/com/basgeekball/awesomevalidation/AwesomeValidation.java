// Stand-in for the AwesomeValidation form library: each rule's field text must fully match its pattern (or equal another field's text); validate() checks the rule of every field that is itself VISIBLE (as the library does), sets the rule's error text on each failed field and answers whether all passed.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private static final class Rule {
        final TextView view;
        final Pattern pattern;
        final TextView original;
        final String error;

        Rule(TextView view, Pattern pattern, TextView original, String error) {
            this.view = view;
            this.pattern = pattern;
            this.original = original;
            this.error = error;
        }

        boolean passes() {
            String text = view.getText().toString();
            return pattern != null ? pattern.matcher(text).matches() : text.equals(original.getText().toString());
        }
    }

    private final ValidationStyle style;
    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
        this.style = style;
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        addValidation(activity, viewId, Pattern.compile(regex), errMsgId);
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errMsgId) {
        rules.add(new Rule((TextView) activity.findViewById(viewId), pattern, null, activity.getString(errMsgId)));
    }

    /** The confirmation field must hold the same text as the original field. */
    public void addValidation(Activity activity, int confirmationViewId, int originalViewId, int errMsgId) {
        rules.add(new Rule((TextView) activity.findViewById(confirmationViewId), null,
                (TextView) activity.findViewById(originalViewId), activity.getString(errMsgId)));
    }

    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            if (rule.view.getVisibility() == View.VISIBLE && !rule.passes()) {
                rule.view.setError(rule.error);
                valid = false;
            }
        }
        return valid;
    }
}
