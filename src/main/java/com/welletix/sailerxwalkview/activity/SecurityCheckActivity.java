package com.welletix.sailerxwalkview.activity;

/**
 * The human check that a new phone number passes before its verify code is sent (LoginActivity opens it by name):
 * the check page in the web view, whose humanValidSuccess call goes on to the verify-code screen.
 */
public class SecurityCheckActivity extends LanvavioWebActivity {
}
