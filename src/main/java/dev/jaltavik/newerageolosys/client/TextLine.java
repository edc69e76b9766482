package dev.jaltavik.newerageolosys.client;

import net.minecraft.util.FormattedCharSequence;

/** One wrapped, colored line of page text; a null seq is a blank line. */
record TextLine(FormattedCharSequence seq, int color) {}
