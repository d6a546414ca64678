/*
 * One recorded device position as the history endpoint returns it. Every field, including
 * coordinates and speed, is text that callers must parse.
 */
package br.com.norvolin.modulorastreamentoiter.dto;

import java.io.Serializable;

/**
 * Posição registrada de um aparelho; gps_time vem como "data hora".
 */
public class ClasseHistorico implements Serializable {

    /**
     * A String rather than a number, so parsing it can fail on an empty or malformed value.
     */
    private String lat;

    private String lng;

    private String ignition;

    private String speed;

    private String gps_time;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getIgnition() {
        return ignition;
    }

    public String getSpeed() {
        return speed;
    }

    public String getGps_time() {
        return gps_time;
    }
}
