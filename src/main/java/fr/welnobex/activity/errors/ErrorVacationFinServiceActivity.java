/*
 * Reuses its parent's screen with another message and button action, set in the constructor
 * because the parent's onCreate reads both fields once.
 */
package fr.welnobex.activity.errors;

import fr.welnobex.R;

/**
 * The end of service: its button closes the shift (VacationPhoto), and the home screen closes
 * after it. A failure leaves the screen, to try again.
 */
public class ErrorVacationFinServiceActivity extends ErrorVacationActivity {

    public ErrorVacationFinServiceActivity() {
        message = R.string.service_termine;
        action = 15;
    }

}
