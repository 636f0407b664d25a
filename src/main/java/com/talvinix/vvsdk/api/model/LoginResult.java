package com.talvinix.vvsdk.api.model;

/** A login answers with the same fields as a register. */
public class LoginResult extends RegisterResult {
}
