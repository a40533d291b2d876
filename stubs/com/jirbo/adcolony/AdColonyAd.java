/* Stand-in for the AdColony SDK (com.jirbo.adcolony): called members only; see stubs/standin/AdViewer. */
package com.jirbo.adcolony;

/** An ad of a zone. */
public class AdColonyAd {
}
