package com.galrafen.browserapp.data.orm;

/**
 * A favorite in the old format, as SeeFavoritesDao.insertList copies it into SeeFavorites; it has
 * no table of its own.
 */
public class SeeFavoritesOld extends SeeHistoricalData {
}
