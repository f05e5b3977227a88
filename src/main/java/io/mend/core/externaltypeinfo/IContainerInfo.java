/*
 * Exposes a container's members grouped by symbol prefix, along with its kind string and its own
 * prefix; implementations choose which members go under which prefix.
 */
package io.mend.core.externaltypeinfo;

import io.mend.core.util.PrefixedSymbolsUtils.SymbolPrefix;

import java.util.Collection;
import java.util.Map;

/**
 * Something with members.
 */
public interface IContainerInfo extends IExternalEntityInfo {

    Map<SymbolPrefix, Collection<? extends IExternalEntityInfo>> getSymbolPrefixToMembersMap();

    String getKind();

    SymbolPrefix getSymbolPrefix();
}
