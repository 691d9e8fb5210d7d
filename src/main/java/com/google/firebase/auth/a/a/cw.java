/*
 * Maps the code of a failed Status to an exception: seven listed codes get a
 * FirebaseAuthException, or its invalid-credentials subclass, with a fixed error code and message,
 * and any other code gets a plain FirebaseException.
 */
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

/** Turns the service's failure status into the exception that a task fails with. */
final class cw {

  private cw() {
  }

  /**
   * Returns rather than throws; dn.a(Status) passes the result to onVerificationFailed.
   */
  static FirebaseException a(Status status) {
    switch (status.getStatusCode()) {
      case 17004:
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.");
      case 17006:
        return new FirebaseAuthException("ERROR_OPERATION_NOT_ALLOWED", "This operation is not allowed.");
      case 17011:
        return new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
      case 17015:
        return new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.");
      case 17016:
        // Only case that appends the status message, e.g. message "phone" gives "...given
        // provider: phone"; a null message gives "null" there.
        return new FirebaseAuthException("ERROR_NO_SUCH_PROVIDER", "User was not linked to an account with the given provider: " + status.getStatusMessage());
      case 17042:
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.");
      case 17024:
        // The status dn.a(zzl, result) raises when the answered uid differs from the bound user's.
        return new FirebaseAuthException("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.");
      default:
        // E.g. code 17020 gives "An internal error has occurred. [ 17020 ]".
        return new FirebaseException("An internal error has occurred. [ " + status.getStatusCode() + " ]");
    }
  }
}
