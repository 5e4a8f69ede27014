// Stand-in for the ConvenientBanner library's com.bigkoo.convenientbanner.CBViewHolderCreator:
// makes one Holder for each page the banner shows.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<H> {

	H createHolder();
}
