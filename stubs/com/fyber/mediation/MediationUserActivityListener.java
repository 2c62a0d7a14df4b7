// Stand-in for the Fyber ad SDK: the listener that an ad activity holds for the user's actions.
package com.fyber.mediation;

public interface MediationUserActivityListener {
}
