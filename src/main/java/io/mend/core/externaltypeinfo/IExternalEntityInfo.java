package io.mend.core.externaltypeinfo;

/**
 * A member of an external module, or the module itself.
 */
public interface IExternalEntityInfo {
}
