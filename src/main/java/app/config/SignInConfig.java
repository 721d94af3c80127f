/*
 * Holds one public, mutable static string named for the Google sign-in client id.
 */
package app.config;

public class SignInConfig {
    public static String signInClientId = "google-signin-client_id";
}
