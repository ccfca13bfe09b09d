// Stand-in for AutoSize (me.jessyan.autosize), which no registry serves: the mark of an activity or fragment
// whose sizes are not to be adapted; nothing here adapts sizes, so the mark changes nothing.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
