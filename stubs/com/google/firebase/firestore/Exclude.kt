// Stands in for Cloud Firestore's @Exclude: a property whose getter carries it is not mapped from document fields.
package com.google.firebase.firestore

@Target(AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
