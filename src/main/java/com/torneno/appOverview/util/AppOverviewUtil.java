package com.torneno.appOverview.util;

import com.appian.dl.cdt.TypedValues;
import com.appian.dl.query.cdt.CdtCriteria;
import com.appian.dl.query.cdt.CdtFilter;
import com.appian.dl.query.cdt.CdtLogicalExpression;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.ObjectInfoEsBridge;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.security.auth.SecurityContext;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Util class of helper methods for building app overview criteria and results.
 */
public final class AppOverviewUtil {

  /**
   * This is the dotted field path to the uuid nested inside relationships, for example
   * "relationships.uuid".
   */
  public static final String PROP_RELATIONSHIPS_UUID = ObjectInfoEsBridge.Field.relationships.name() + ".uuid";

  private AppOverviewUtil() {}

  /**
   * Create an optional criteria for the objects to be viewable by all, or for their viewers to contain the user's uuid
   * or uuids of groups that the user is in
   * @param userAndGroupUuidsTv user's or group's uuids
   * @return optional viewers criteria
   */
  public static Optional<CdtCriteria> getViewersCriteria(final TypedValue userAndGroupUuidsTv) {
    // This matches objects that are viewable by all, or whose viewers share at least one uuid with
    // the user or the user's groups.
    return Optional.of(CdtLogicalExpression.or(
        CdtFilter.eq(ObjectInfoEsBridge.Field.isViewableByAll.name(), TypedValues.tvBoolean(true)),
        CdtFilter.containsAny(ObjectInfoEsBridge.Field.viewers.name(), userAndGroupUuidsTv)));
  }

  /**
   * Create an optional criteria for the denied of the objects to not be the user's uuids or uuids of groups that the user is in
   * @param userAndGroupUuidsTv user's or group's uuids
   * @return optional denied criteria
   */
  public static Optional<CdtCriteria> getDeniedCriteria(final TypedValue userAndGroupUuidsTv) {
    // This excludes any object whose denied list contains the user's uuid or any of the user's
    // group uuids. It is meant to be combined with the viewers criteria using and.
    return Optional.of(CdtLogicalExpression.not(CdtFilter.containsAny(ObjectInfoEsBridge.Field.denied.name(), userAndGroupUuidsTv)));
  }


  /**
   * create a typed value holding the user's and its groups' uuids by extracting them from the user's security context
   * @param secCtx the user's security context
   * @return string list typed value of uuids of user and users' groups
   */
  public static TypedValue getUserAndGroupUuids(SecurityContext secCtx) {
    // A linked set keeps the user's uuid first, followed by the groups in their original order. If
    // a group uuid equals the user's uuid, it is stored only once.
    Set<String> userAndGroupUuids = Sets.newLinkedHashSet();

    userAndGroupUuids.add(secCtx.getUserUuid());
    userAndGroupUuids.addAll(secCtx.getMemberGroupUuids());
    return TypedValues.tvStringList(userAndGroupUuids);
  }

  /**
   * Helper to retrieve the {@link TypedUuid} from the CDT aggregate result
   * @param resultDictionary the result dictionary containing the typed uuid
   * @return {@link TypedUuid}
   */
  public static TypedUuid getTypedUuid(Map<TypedValue, TypedValue> resultDictionary) {
    // Both the type and uuid entries must be present in the dictionary, or the getValue call fails
    // on null. The type name must also match an IaType name.
    String type = (String)resultDictionary.get(TypedUuid.PROP_TYPE_TV).getValue();
    String uuid = (String)resultDictionary.get(TypedUuid.PROP_UUID_TV).getValue();
    return new TypedUuid(IaType.valueOfName(type), uuid);
  }

  /**
   * <p> A helper to create a map where keys are object uuids and values are the number of dependents each object has in the app.</p>
   * @param objectUuids the uuids of the objects
   * @param objectDependents the CDT aggregate dependents of the objects
   * @return the helper map where the keys are object uuids and the values are the number of dependents each object has
   */
  public static Map<String, Integer> createNumDependentMap(Set<String> objectUuids, Iterable<TypedValue> objectDependents) {
    // Every requested uuid starts at 0, so objects with no dependents still appear in the result.
    // Duplicate uuids cannot occur because the keys come from a Set.
    Map<String, Integer> numDependentMap =
        objectUuids.stream().collect(Collectors.toMap(Function.identity(), uuid -> 0));

    for (TypedValue dependent : objectDependents) {
      DependentInfo dependentInfo = new DependentInfo(dependent);
      // Only precedents that are among the requested objects are counted. A dependent naming the
      // same object twice counts once, because both sides are sets.
      Set<String> referencedConstants = Sets.intersection(objectUuids, dependentInfo.getPrecedentUuids());
      referencedConstants.stream().forEach(object -> {
        Integer numDependents = numDependentMap.get(object);
        // The get never returns null here, because the intersection only yields keys that were
        // seeded above.
        numDependentMap.put(object, numDependents + 1);
      });
    }

    return numDependentMap;
  }

  /**
   * <p>A logical AND operator that takes in {@link Optional} criteria objects and returns a logical
   * expression combining the present criteria with AND, skipping missing ones</p>
   *
   * @param optCriterias the optional criteria
   * @return {@link CdtLogicalExpression} a logical expression of AND to append to the existing criteria
   */
  @SafeVarargs
  public static CdtLogicalExpression and(final Optional<CdtCriteria>... optCriterias) {
    // Absent criteria are dropped. If every optional is empty, the AND is built over an empty
    // list.
    List<CdtCriteria> criterias = Arrays.stream(optCriterias).filter(Optional::isPresent).map(Optional::get).collect(Collectors.toList());
    return CdtLogicalExpression.and(criterias);
  }

  public static final class DependentInfo {

    private String uuid;
    private IaType type;
    private Set<String> precedentUuids;

    /**
     * Constructor for {@link DependentInfo}. Parses a CDT (uuid, type, relationships)
     * to a DependentInfo object containing uuid, type and the uuids of the dependent's dependencies.
     *
     * @param dependent the dependent
     */
    public DependentInfo(TypedValue dependent) {
      // The dependent's fields are read by position, not by name. This relies on the map keeping
      // uuid, type and relationships in that order, which ImmutableMap does by insertion order.
      ImmutableMap dependentInfo = (ImmutableMap) dependent.getValue();
      List<TypedValue> dependentInfoValues = ((List<TypedValue>)dependentInfo.values());

      TypedValue dependentUuid = dependentInfoValues.get(0);
      uuid = dependentUuid.getValue().toString();

      //get the dependent's type
      TypedValue dependentType = dependentInfoValues.get(1);
      type = IaType.valueOfName(dependentType.getValue().toString());

      //get the dependent's dependencies's uuids
      TypedValue dependentRelationships = dependentInfoValues.get(2);
      // The relationships value must be a String array, or the cast fails. Collecting it into a
      // set removes duplicate precedent uuids.
      precedentUuids = Sets.newHashSet((String[]) dependentRelationships.getValue());
    }

    /**
     * @return the type of the dependent
     */
    public IaType getType() {
      return type;
    }

    /**
     * @return the uuids of the dependencies of a dependent object
     */
    public Set<String> getPrecedentUuids() {
      return precedentUuids;
    }

    /**
     * @return the uuid of the dependent
     */
    public String getUuid() {
      return uuid;
    }
  }
}
