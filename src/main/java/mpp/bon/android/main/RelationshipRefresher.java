/*
 * Runnable that empties the qualifier table and then the looking-for table of the given
 * RelationshipDatabase.
 */
package mpp.bon.android.main;

class RelationshipRefresher implements Runnable {

    final RelationshipDatabase database;

    RelationshipRefresher(RelationshipDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        database.clearQualifiers();
        database.clearLookingFor();
    }

}
