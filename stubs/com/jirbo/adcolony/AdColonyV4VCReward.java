/* Stand-in for the AdColony SDK (com.jirbo.adcolony): called members only; see stubs/standin/AdViewer. */
package com.jirbo.adcolony;

/** The reward for a video watched to its end. */
public class AdColonyV4VCReward {
}
