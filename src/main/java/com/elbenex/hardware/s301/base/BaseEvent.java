/*
 * Carries one public integer code and has no behaviour of its own.
 */
package com.elbenex.hardware.s301.base;

public class BaseEvent{
    public int code;
}
