/*
 * Maps runtime G5 types to type mirrors for one type system and answers lookups in both
 * directions. createTypeMap first builds the primitive mirrors. The init block then pairs ten G5
 * primitive types with those mirrors, collects every other type named by the supplied type
 * domains, and builds an enum or structural mirror for each. All four lookup maps are filled once,
 * at construction, from the same mirror set and are never changed, so a type absent from the
 * domains at that moment is never found later.
 */
package com.e1c.g5.datalayer.external.nosql

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.createNamespaceAwareRegistry
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMap
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeMirror
import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.datalayer.typemirrors.g5.IStructuralTypeMirrorBlueprintProvider
import com.e1c.g5.datalayer.typemirrors.g5.createEnumTypeMirror
import com.e1c.g5.datalayer.typemirrors.g5.createStructuralTypeMirror
import com.e1c.g5.datalayer.typemirrors.spi.IExternalTypeMirrorRegistry
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistryWithAllTypes
import com.e1c.g5.datalayer.types.DbLongType
import com.e1c.g5.datalayer.types.TypeDomain
import com.e1c.g5.datalayer.types.getName
import com.e1c.g5.datalayer.types.getNameRu
import com.e1c.g5rt.types.G5EnumType
import com.e1c.g5rt.types.G5SimpleType
import com.e1c.g5rt.types.IG5Type
import com.e1c.g5rt.types.base.BooleanG5Type
import com.e1c.g5rt.types.base.BytesG5Type
import com.e1c.g5rt.types.base.DateG5Type
import com.e1c.g5rt.types.base.DateTimeG5Type
import com.e1c.g5rt.types.base.DurationG5Type
import com.e1c.g5rt.types.base.InstantG5Type
import com.e1c.g5rt.types.base.NullG5Type
import com.e1c.g5rt.types.base.NumberG5Type
import com.e1c.g5rt.types.base.StringG5Type
import com.e1c.g5rt.types.base.TimeG5Type
import com.e1c.g5rt.types.utils.QNames

/**
 * Construction throws IllegalStateException if a type in the domains is neither primitive nor an
 * enum and has no blueprint.
 */
class NoSqlTypeMirrorRegistry(
	/** The ID of the type system. */
	val typeSystemId: String,
	blueprintProvider: IStructuralTypeMirrorBlueprintProvider,
	predefinedFieldsTypeDomains: Iterable<TypeDomain>,
	defaultTypeDomain: TypeDomain
) : ITypeMirrorRegistryWithAllTypes<IG5Type>, IExternalTypeMirrorRegistry<IG5Type> {

	/** The map of the primitive type mirrors. */
	val typeMap: PrimitiveTypeMap = createTypeMap(typeSystemId)

	/** The map of the primitive type mirrors and mirrors for the factory content. */
	private val typeMirrors: Map<IG5Type, TypeMirror>

	/** The registry of type mirrors by identifier. */
	private val typeMirrorsById: Map<String, TypeMirror>

	/** The registry of type mirrors by name. */
	private val typeMirrorsByName: Map<LongName, List<TypeMirror>>

	/** The registry of factory types by mirrors. */
	private val types: Map<TypeMirror, IG5Type>

	/** @see ITypeMirrorRegistryWithAllTypes.getAllTypeMirrors */
	override fun getAllTypeMirrors(): Collection<TypeMirror> = typeMirrors.values

	/** @see IExternalTypeMirrorRegistry.findTypeMirror */
	override fun findTypeMirror(ownerName: QNames?, name: LongName): List<TypeMirror> {
		// The owner name is not used, and an unregistered name yields an empty list.
		return typeMirrorsByName[name].orEmpty()
	}

	/**
	 * Returns null for any type that was neither a default primitive nor listed in a domain when
	 * the registry was built.
	 */
	override fun findTypeMirror(type: IG5Type): TypeMirror? = typeMirrors[type]

	/**
	 * Reverse lookup through the inverted map built at the end of init.
	 */
	override fun findHostType(typeMirror: TypeMirror): IG5Type? = types[typeMirror]

	/** @see IExternalTypeMirrorRegistry.findTypeMirrorByHostTypeId */
	override fun findTypeMirrorByHostTypeId(id: String): TypeMirror? = typeMirrorsById[id]

	/**
	 * typeMap must stay declared above this block, because Kotlin runs property initializers and
	 * init blocks in source order and this block reads typeMap.
	 */
	init {
		// Covers ten of the eleven natures in typeMap; the Long mirror has no G5 host type here,
		// so it is reachable only through typeMap.
		val defaultTypeMirrors: Map<IG5Type, PrimitiveTypeMirror> = mapOf(
			NullG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.Null),
			BooleanG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.Boolean),
			NumberG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.Decimal),
			DurationG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.Duration),
			DateG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.LocalDate),
			TimeG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.LocalTime),
			DateTimeG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.LocalDateTime),
			InstantG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.Instant),
			StringG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.String),
			BytesG5Type.INSTANCE to typeMap.get(PrimitiveTypeNature.Binary)
		)

		// Primitive types map directly; enums and structures are built, recursing into their field types.
		fun createTypeMirror(type: IG5Type): TypeMirror {
			// The primitive table is checked first, so StringG5Type.INSTANCE, for example, returns
			// the shared String mirror from typeMap rather than a new one; every type that is
			// neither primitive nor an enum is treated as structural.
			return defaultTypeMirrors[type] ?: when (type) {
				is G5EnumType ->
					createEnumTypeMirror(
						typeMap = typeMap,
						typeSystemId = typeSystemId,
						enumType = type
					)

				else -> {
					// Field types come back into createTypeMirror through the factory reference,
					// so they are built on demand rather than read from the map collected below; a
					// missing blueprint throws with the type's text as the message.
					createStructuralTypeMirror(
						typeMap = typeMap,
						typeSystemId = typeSystemId,
						blueprint = blueprintProvider.findBlueprint(type) ?: error("$type"),
						factTypeMirrorFactory = ::createTypeMirror
					)
				}
			}
		}

		// Predefined domains come before the default one, which fixes the order in which mirrors
		// are created.
		val types = predefinedFieldsTypeDomains.asSequence() + sequenceOf(defaultTypeDomain)

		// The sequence is lazy, so mirrors are built only when toMap runs. Primitive types are
		// dropped, and a type named by two domains is kept once by distinct: an enum in both the
		// default and a predefined domain gets one mirror, and toMap never sees a duplicate key.
		val factoryTypeMirrors = types.flatMap { it.getTypes() }
			.filter { defaultTypeMirrors.containsKey(it).not() }
			.distinct()
			.map { type ->
				type to createTypeMirror(type)
			}.toMap()

		// The key sets do not overlap because primitives were filtered out above, so the plus adds
		// every entry.
		typeMirrors = defaultTypeMirrors + factoryTypeMirrors
		// If two mirrors share a hostTypeId, associateBy keeps the later one.
		typeMirrorsById = typeMirrors.values.associateBy { it.hostTypeId }
		// Each mirror is registered under the name it gives for every alias the helper passes in.
		typeMirrorsByName = createNamespaceAwareRegistry(typeMirrors.values) { typeMirror, alias -> typeMirror.getName(alias) }
		// Inverts typeMirrors; a mirror reached from two host types would keep only the later key.
		this.types = typeMirrors.asSequence().associate { it.value to it.key }
	}
}

/**
 * Each call creates new mirror instances, and the registry calls it once, so every mirror the
 * registry holds shares these primitives.
 */
internal fun createTypeMap(typeSystemId: String): PrimitiveTypeMap {
	// The map id is the type system id plus a suffix, so "nosql" becomes "nosql_TypeMap". Each
	// entry takes its English name, Russian name and unique id from the matching G5 type, with
	// DbLongType backing the Long nature.
	return PrimitiveTypeMap(
		id = "${typeSystemId}_TypeMap",
		map = mapOf(
			PrimitiveTypeNature.Null to mirrorFromG5Type(typeSystemId, NullG5Type.INSTANCE, PrimitiveTypeMirror::Null),
			PrimitiveTypeNature.Boolean to mirrorFromG5Type(typeSystemId, BooleanG5Type.INSTANCE, PrimitiveTypeMirror::Boolean),
			PrimitiveTypeNature.Decimal to mirrorFromG5Type(typeSystemId, NumberG5Type.INSTANCE, PrimitiveTypeMirror::Decimal),
			PrimitiveTypeNature.Duration to mirrorFromG5Type(typeSystemId, DurationG5Type.INSTANCE, PrimitiveTypeMirror::Duration),
			PrimitiveTypeNature.LocalDate to mirrorFromG5Type(typeSystemId, DateG5Type.INSTANCE, PrimitiveTypeMirror::LocalDate),
			PrimitiveTypeNature.LocalTime to mirrorFromG5Type(typeSystemId, TimeG5Type.INSTANCE, PrimitiveTypeMirror::LocalTime),
			PrimitiveTypeNature.LocalDateTime to mirrorFromG5Type(typeSystemId, DateTimeG5Type.INSTANCE, PrimitiveTypeMirror::LocalDateTime),
			PrimitiveTypeNature.Instant to mirrorFromG5Type(typeSystemId, InstantG5Type.INSTANCE, PrimitiveTypeMirror::Instant),
			PrimitiveTypeNature.String to mirrorFromG5Type(typeSystemId, StringG5Type.INSTANCE, PrimitiveTypeMirror::String),
			PrimitiveTypeNature.Binary to mirrorFromG5Type(typeSystemId, BytesG5Type.INSTANCE, PrimitiveTypeMirror::Binary),
			PrimitiveTypeNature.Long to mirrorFromG5Type(typeSystemId, DbLongType, PrimitiveTypeMirror::Long)
		)
	)
}

// Builds a mirror from the type's English and Russian names and its unique id.
private fun mirrorFromG5Type(
	typeSystemId: String,
	type: G5SimpleType,
	makeMirror: (
		typeSystemId: String,
		name: LongName,
		localizedLongName: LongName,
		uniqueId: String
	) -> PrimitiveTypeMirror
): PrimitiveTypeMirror = makeMirror(typeSystemId, type.getName(), type.getNameRu(), type.uniqueId)
