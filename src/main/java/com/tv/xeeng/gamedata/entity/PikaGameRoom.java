/*
 * Room listing entry with a topic id, title, bet amount, icon link and player count. The
 * five-argument constructor starts the count at 0, while the other takes it as an argument;
 * updateRoom later overwrites it with the latest count.
 */
package com.tv.xeeng.gamedata.entity;

public class PikaGameRoom extends BaseGameRoom {
    private long midTopic;
    private String mtitle;
    private String miconLink;

    public PikaGameRoom(long _idtopic, long mid, String title, long betcash, String iconLink) {
        midTopic = _idtopic;
        roomId = mid;
        mtitle = title;
        betCash = betcash;
        miconLink = iconLink;

        numPlayer = 0;
    }

    public PikaGameRoom(long _idTopic, long _idPhong, int _soNguoiTrongPhong, String _titlePhong, long _mucCuoc, String _iconPhongUrl) {
        midTopic = _idTopic;
        roomId = _idPhong;
        numPlayer = _soNguoiTrongPhong;
        mtitle = _titlePhong;
        betCash = _mucCuoc;
        miconLink = _iconPhongUrl;
    }

    public void updateRoom(int _soNguoiTrongPhong) {
        numPlayer = _soNguoiTrongPhong;
    }

    public long getTopicId() {
        return midTopic;
    }

    public String getTitle() {
        return mtitle;
    }

    public String getIconLink() {
        return miconLink;
    }

}
