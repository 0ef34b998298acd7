package org.dravavo.sliding.amp.provider;

/**
 * Contract between the MenuPlanProvider and classes that need to work with it.
 */
public final class MenuPlanContract
{
}
