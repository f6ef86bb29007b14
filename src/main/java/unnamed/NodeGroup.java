package unnamed;

import java.util.List;

/**
 * Lists are stored as passed, without copying; children nest groups into a tree.
 */
public class NodeGroup {
    public final List<NodeElement> elements;
    public final List<NodeGroup> children;
    public final List<CallbackRegistry> extras;
    public NodeGroup(List<NodeElement> elements, List<NodeGroup> children, List<CallbackRegistry> extras) {
        this.elements = elements;
        this.children = children;
        this.extras = extras;
    }
}
