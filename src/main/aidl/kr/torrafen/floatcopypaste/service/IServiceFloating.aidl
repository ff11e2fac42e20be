package kr.torrafen.floatcopypaste.service;

interface IServiceFloating {
    boolean stopService();
    boolean startService();
    boolean isStart();
}
