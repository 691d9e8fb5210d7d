/*
 * Stand-in for the type of EditProfile's unused field pendingRequest (com.a.a.q): the code
 * never tells which library class it is, so it stays an empty class.
 */
package com.a.a;

public class q {
}
