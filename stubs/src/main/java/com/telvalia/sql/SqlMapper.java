package com.telvalia.sql;

/**
 * Stand-in for the logic engine's SqlMapper (the host, not rebuilt here).
 * The plug-ins only use its class loader to read their resources (bankAccountPlugin: account/*.xml).
 */
public class SqlMapper {
}
