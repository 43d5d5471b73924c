/*
 * A plain carrier: the no-argument constructor leaves draftName null for setting later.
 */
package com.baidu.ugc.event;

/** Posted on the EventBus when a draft is deleted; names the draft. */
public class DraftDeletedEvent {
    public String draftName;

    public DraftDeletedEvent() {
    }

    public DraftDeletedEvent(String draftName) {
        this.draftName = draftName;
    }
}
