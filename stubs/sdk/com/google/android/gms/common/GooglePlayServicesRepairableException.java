/*
 * Stand-in for Google Play services' exception for a Play services install the user can repair.
 * The stand-ins never throw it; TikiActivity catches it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
