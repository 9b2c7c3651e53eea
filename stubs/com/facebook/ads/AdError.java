/*
 * Stand-in for the ad service's SDK, which no registry here serves (README). An ad service is not
 * rebuilt: no ad ever loads, so the app carries out each click at once.
 */
package com.facebook.ads;

public class AdError {
}
