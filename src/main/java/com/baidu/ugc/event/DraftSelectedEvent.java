/*
 * Carries the picked draft's name through a getter and setter; it stays null until setDraftName
 * runs.
 */
package com.baidu.ugc.event;

/** Posted on the EventBus when a draft of the draft list is picked; names the draft. */
public class DraftSelectedEvent {
    private String draftName;

    public String getDraftName() {
        return draftName;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }
}
