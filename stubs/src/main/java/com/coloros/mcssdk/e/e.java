// Stand-in for the OPPO push SDK (its SubscribeResult, under the name the app uses), which no registry serves.
package com.coloros.mcssdk.e;

/** One alias or tag in an OPPO push result; the stand-in never returns one. */
public class e {
}
