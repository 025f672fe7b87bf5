// Stand-in for the DCloud runtime's app of a page frame (not served): only the type is used.
package io.dcloud.common.DHInterface;

public interface IApp {
}
