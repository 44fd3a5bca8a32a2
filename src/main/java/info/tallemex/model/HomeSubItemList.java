/*
 * A bean of thirteen string fields describing one sub-item row, each with a getter and a setter;
 * every value is kept as a string, so any numeric meaning is left to callers.
 */
package info.tallemex.model;

public class HomeSubItemList {
    /**
     * Fields are package-private, so other classes in info.tallemex.model can read and write them
     * directly and bypass the setters.
     */
    String id, flag, countryName, time, startGame, endGame, number, decimalNumber, won, betwwenNumber, overUnder, numberOver, wonOne;

    /**
     * The empty constructor leaves every field null until the setters fill it.
     */
    public HomeSubItemList() {
    }

    /**
     * All thirteen parameters are Strings, so the compiler cannot catch swapped arguments; callers
     * must keep exactly this order.
     */
    public HomeSubItemList(String id, String flag, String countryName, String time, String startGame, String endGame, String number, String decimalNumber, String won, String betwwenNumber, String overUnder, String numberOver, String wonOne) {
        this.id = id;
        this.flag = flag;
        this.countryName = countryName;
        this.time = time;
        this.startGame = startGame;
        this.endGame = endGame;
        this.number = number;
        this.decimalNumber = decimalNumber;
        this.won = won;
        this.betwwenNumber = betwwenNumber;
        this.overUnder = overUnder;
        this.numberOver = numberOver;
        this.wonOne = wonOne;
    }

    /**
     * The getters and setters do no validation or conversion, so null values pass straight
     * through.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStartGame() {
        return startGame;
    }

    public void setStartGame(String startGame) {
        this.startGame = startGame;
    }

    public String getEndGame() {
        return endGame;
    }

    public void setEndGame(String endGame) {
        this.endGame = endGame;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDecimalNumber() {
        return decimalNumber;
    }

    public void setDecimalNumber(String decimalNumber) {
        this.decimalNumber = decimalNumber;
    }

    public String getWon() {
        return won;
    }

    public void setWon(String won) {
        this.won = won;
    }

    /**
     * Accessor names follow the field spelling, so tools that derive property names from getters
     * see "betwwenNumber".
     */
    public String getBetwwenNumber() {
        return betwwenNumber;
    }

    public void setBetwwenNumber(String betwwenNumber) {
        this.betwwenNumber = betwwenNumber;
    }

    public String getOverUnder() {
        return overUnder;
    }

    public void setOverUnder(String overUnder) {
        this.overUnder = overUnder;
    }

    public String getNumberOver() {
        return numberOver;
    }

    public void setNumberOver(String numberOver) {
        this.numberOver = numberOver;
    }

    public String getWonOne() {
        return wonOne;
    }

    public void setWonOne(String wonOne) {
        this.wonOne = wonOne;
    }


}
