/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * the priority a request is queued with.
 */
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
