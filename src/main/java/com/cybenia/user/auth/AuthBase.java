/*
 * Empty public base class that LoginFlow extends without inheriting any members.
 */
package com.cybenia.user.auth;

public class AuthBase {
}
