// Stand-in for the AdMob mediation adapter of play-services-ads, which no reachable registry serves.
// Only its class literal keys the network extras of an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
