/*
 * Implementers receive either a user, which may be null, or a failure that carries no details.
 */
package ui;

import app.model.Person;

/**
 * What ServiceTask reports of a login or logout: the user (null after a logout), or a failure.
 */
public interface LoginListener {

    void onUserLoaded(Person user);

    void onLoginFailed();

}
