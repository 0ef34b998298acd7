/*
 * Pages implementing this supply the title RecipePagerAdapter.getPageTitle returns.
 */
package org.dravavo.sliding.amp.listener;

public interface TitledPage {

    String getTitle();
}
