package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Not yet joined: the draw-on-image screen the image preview starts by class (extra "Uri" in,
 * "uri" out); the issue of its area completes it.
 */
public class DrawImageActivity extends AppCompatActivity
{
}
