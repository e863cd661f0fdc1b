package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.Exclude

/**
 * Open so model classes inherit id; it stays empty until assigned from the snapshot.
 */
open class FirestoreObject {
    // Document id, set after deserialization and excluded from the mapped fields
    @get:Exclude var id = ""
}
