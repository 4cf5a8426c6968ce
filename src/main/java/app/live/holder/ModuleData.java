/*
 * Empty class accepted by ModuleViewHolder's constructor and never read.
 */
package app.live.holder;

public class ModuleData {
}
