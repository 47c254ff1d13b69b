// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth, not served by the registry): the
// result of a successful sign-in with the local FirebaseAuth stand-in.
package com.google.firebase.auth;

public interface AuthResult {
}
