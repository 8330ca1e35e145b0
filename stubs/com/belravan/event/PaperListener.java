package com.belravan.event;

import com.belravan.afp.PageInstance;

/**
 * Stand-in for the pen platform's PaperListener: the pen has moved to another page.
 */
public interface PaperListener
{
    void onNewPage(PageInstance page);
}
